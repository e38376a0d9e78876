/*
 * Declares string and byte encryption that may throw checked java.security and javax.crypto
 * exceptions, and a singleton factory whose create returns a new DefaultEncryptor on each call.
 * Only encryptBytes declares InvalidAlgorithmParameterException, and only encryptString declares
 * InvalidKeySpecException, so callers of each must handle different sets.
 */
package com.moloco.sdk.internal.services.encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jetbrains.annotations.NotNull;

public interface Encryptor {

    /**
     * As a static interface field, this lets Encryptor.factory.create() be called without an
     * existing instance.
     */
    @NotNull
    EncryptorFactory factory = EncryptorFactory.INSTANCE;

    @NotNull
    byte[] encryptString(@NotNull String message) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    @NotNull
    byte[] encryptBytes(@NotNull byte[] salt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    final class EncryptorFactory {
        public static final EncryptorFactory INSTANCE = new EncryptorFactory();

        @NotNull
        public final Encryptor create() {
            return new DefaultEncryptor();
        }
    }
}
