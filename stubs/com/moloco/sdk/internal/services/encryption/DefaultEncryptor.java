package com.moloco.sdk.internal.services.encryption;

/**
 * Stand-in for the Moloco SDK's encryptor. Nothing in the app encrypts through it, so it refuses
 * to work rather than pretend.
 */
final class DefaultEncryptor implements Encryptor {
    @Override
    public byte[] encryptString(String message) {
        throw new UnsupportedOperationException("Moloco encryption is not part of the stand-in");
    }

    @Override
    public byte[] encryptBytes(byte[] salt) {
        throw new UnsupportedOperationException("Moloco encryption is not part of the stand-in");
    }
}
