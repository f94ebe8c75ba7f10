package com.alvator.arch.safe;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A user's secret text, stored encrypted with a password: the bytes are a magic word, a random
 * salt and IV, then the UTF-8 text sealed with AES-GCM under a key derived by PBKDF2 from the
 * password and the salt.
 */
public class Safe
{
	/** An empty safe, to be locked with its first password. */
	public Safe()
	{
	}

	/** A locked safe as stored. */
	public Safe(byte[] bytes)
	{
		m_Bytes = bytes;
	}

	public String getText()
	{
		return m_Text;
	}

	public void setText(String text)
	{
		m_Text = text;
	}

	/** The stored form, as the last lock made it or the constructor took it. */
	public byte[] getBytes()
	{
		return m_Bytes;
	}

	/** Seals the text with the password, with a new salt and IV. */
	public void lock(String password) throws IOException
	{
		byte[] salt = random(SALT_LENGTH);
		byte[] iv = random(IV_LENGTH);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, salt, iv, m_Text.getBytes(StandardCharsets.UTF_8));
		m_Bytes = ByteBuffer.allocate(MAGIC.length + salt.length + iv.length + sealed.length)
			.put(MAGIC).put(salt).put(iv).put(sealed).array();
	}

	/** Opens the stored bytes; a wrong password or altered bytes throw and leave the text as it was. */
	public void unlock(String password) throws IOException
	{
		int head = MAGIC.length + SALT_LENGTH + IV_LENGTH;
		if (m_Bytes == null || m_Bytes.length < head || !Arrays.equals(MAGIC, Arrays.copyOf(m_Bytes, MAGIC.length)))
			throw new IOException("Not a safe");
		byte[] salt = Arrays.copyOfRange(m_Bytes, MAGIC.length, MAGIC.length + SALT_LENGTH);
		byte[] iv = Arrays.copyOfRange(m_Bytes, MAGIC.length + SALT_LENGTH, head);
		byte[] sealed = Arrays.copyOfRange(m_Bytes, head, m_Bytes.length);
		m_Text = new String(cipher(Cipher.DECRYPT_MODE, password, salt, iv, sealed), StandardCharsets.UTF_8);
	}

	private static byte[] cipher(int mode, String password, byte[] salt, byte[] iv, byte[] in) throws IOException
	{
		try
		{
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			spec.clearPassword();
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			return c.doFinal(in);
		}
		catch (AEADBadTagException ex)
		{
			throw new IOException("Wrong password", ex);
		}
		catch (GeneralSecurityException ex)
		{
			throw new IOException(ex);
		}
	}

	private static byte[] random(int length)
	{
		byte[] ret = new byte[length];
		s_Random.nextBytes(ret);
		return ret;
	}

	private static final byte[] MAGIC = "SAFE1".getBytes(StandardCharsets.US_ASCII);
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 100000;
	private static final SecureRandom s_Random = new SecureRandom();

	private byte[] m_Bytes;
	private String m_Text = "";
}
