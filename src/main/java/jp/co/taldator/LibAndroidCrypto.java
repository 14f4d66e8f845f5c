/*
 * Wraps a native crypto library that setup loads. setEnvironment stores a key and IV, and encrypt,
 * decrypt and hashOf each pass those stored arrays, with the input, to the matching native method.
 */
package jp.co.taldator;

public class LibAndroidCrypto
{
	static public void setup()
	{
		System.loadLibrary("ocrypto");
	}
	
	private byte[] ivData;
	private byte keyData[ ] = new byte[1024];
    
	public native byte[] encryptImpl(byte[] keyData,byte[] ivData,byte [] plainText);
    
	public native byte[] decryptImpl(byte[] keyData,byte[] ivData,byte [] encrypted);
	
	public byte[] encrypt( byte [] plainText )
	{
		return encryptImpl(keyData, ivData, plainText);
	}
	
	public byte[] decrypt( byte [] encrypted )
	{
		return decryptImpl(keyData, ivData, encrypted);
	}
	
	public native byte[] hashOfImpl(byte[] keyData,byte[] ivData,byte [] plainText);
	
	public byte[] hashOf( byte [] data )
	{
    	return hashOfImpl(keyData, ivData, data);
	}

	/**
	 * The arrays are stored by reference and replace the preallocated key buffer. ivData stays
	 * null until this is called.
	 */
	public void setEnvironment(byte[] keyData,byte[] ivData)
	{
		this.keyData = keyData;
		this.ivData = ivData;
	}
}
