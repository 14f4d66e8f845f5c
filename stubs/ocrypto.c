/* Stand-in for the native library "ocrypto" through OpenSSL: AES-256-CBC with PKCS#7 padding, the
 * key and IV zero-padded to 32 and 16 bytes; hashOf is HMAC-SHA256 keyed with the whole key. */
#include <jni.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>

#define JNI(name, data) JNIEXPORT jbyteArray JNICALL Java_jp_co_taldator_LibAndroidCrypto_##name(JNIEnv *env, jobject self, jbyteArray keyData, jbyteArray ivData, jbyteArray data)

static void copy(JNIEnv *env, jbyteArray from, unsigned char *to, int size)
{
	if (from)
	{
		int n = (*env)->GetArrayLength(env, from);
		(*env)->GetByteArrayRegion(env, from, 0, n < size ? n : size, (jbyte *)to);
	}
}

static jbyteArray toArray(JNIEnv *env, const unsigned char *bytes, int size)
{
	jbyteArray result = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, result, 0, size, (const jbyte *)bytes);
	return result;
}

static jbyteArray cipher(JNIEnv *env, jbyteArray keyData, jbyteArray ivData, jbyteArray input, int encrypt)
{
	unsigned char key[32] = {0}, iv[16] = {0};
	copy(env, keyData, key, 32);
	copy(env, ivData, iv, 16);
	int n = (*env)->GetArrayLength(env, input), size = 0, last = 0;
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	unsigned char *out = malloc(n + 16);
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	int ok = EVP_CipherInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, iv, encrypt)
		&& EVP_CipherUpdate(ctx, out, &size, (unsigned char *)in, n)
		&& EVP_CipherFinal_ex(ctx, out + size, &last);
	EVP_CIPHER_CTX_free(ctx);
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	jbyteArray result = ok ? toArray(env, out, size + last) : NULL;
	free(out);
	return result;
}

JNI(encryptImpl, plainText)
{
	return cipher(env, keyData, ivData, plainText, 1);
}

JNI(decryptImpl, encrypted)
{
	return cipher(env, keyData, ivData, encrypted, 0);
}

JNI(hashOfImpl, plainText)
{
	unsigned char md[32];
	jbyte *key = (*env)->GetByteArrayElements(env, keyData, NULL);
	jbyte *in = (*env)->GetByteArrayElements(env, plainText, NULL);
	HMAC(EVP_sha256(), key, (*env)->GetArrayLength(env, keyData), (unsigned char *)in, (*env)->GetArrayLength(env, plainText), md, NULL);
	(*env)->ReleaseByteArrayElements(env, plainText, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, keyData, key, JNI_ABORT);
	return toArray(env, md, 32);
}
