package com.alvator.arch

import java.nio.charset.StandardCharsets.UTF_8
import java.security.{MessageDigest, SecureRandom}
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.{GCMParameterSpec, SecretKeySpec}

import com.typesafe.config.ConfigFactory

case class Hash(value: String)

/** Password hashes, and encryption with the server's secret from the settings (elixir.crypt.secret). */
object Crypt {
  /** Hex SHA-512 of the user name and password together, so equal passwords hash apart. */
  def hashSHA512(username: String, password: String): Hash = Hash(
    MessageDigest.getInstance("SHA-512").digest(s"$username:$password".getBytes(UTF_8))
      .map("%02x".format(_)).mkString)

  /** AES-GCM; Base64 of the 12-byte IV followed by the cipher text. */
  def encrypt(s: String): String = {
    val secret = ConfigFactory.load().getString("elixir.crypt.secret")
    val key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(UTF_8)), "AES")
    val iv = new Array[Byte](12)
    new SecureRandom().nextBytes(iv)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv))
    Base64.getEncoder.encodeToString(iv ++ cipher.doFinal(s.getBytes(UTF_8)))
  }
}
