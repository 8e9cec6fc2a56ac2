/*
 * Static helpers that move four fields between plain and stored form: the API keys of the
 * valdadorOcr, alphamoon and skanujTo sections, and the skanujTo password. A stored value is the
 * prefix "enc:" followed by the encrypter's output. Both directions test for that prefix to decide
 * whether to act, and they skip absent sections and null fields.
 */
package com.valdador.plusocr.pluginconfigurationmanager.services;

import com.plusmpm.security.DesEncrypter;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;

import java.util.function.Consumer;

// Encrypts and decrypts sensitive fields of the OCR configuration.
public class OcrConfigurationCrypt {
    private static final String ENCRYPTED_DATA_PREFIX = "enc:";
    private static final DesEncrypter DES_ENCRYPTER = new DesEncrypter();

    /**
     * Mutates the DTO in place through its setters. Values that already carry the prefix are left
     * alone, so saving the same configuration twice does not encrypt twice: "secret" becomes
     * "enc:" plus the cipher text on the first save and stays that way on the next.
     */
    public static void encryptSensitiveFields(OcrConfigurationDto config) {
        if (config == null) {
            return;
        }
        if (config.getValdadorOcr() != null) {
            encryptIfNeeded(config.getValdadorOcr().getApiKey(), config.getValdadorOcr()::setApiKey);
        }
        if (config.getAlphamoon() != null) {
            encryptIfNeeded(config.getAlphamoon().getApiKey(), config.getAlphamoon()::setApiKey);
        }
        if (config.getSkanujTo() != null) {
            encryptIfNeeded(config.getSkanujTo().getApiKey(), config.getSkanujTo()::setApiKey);
            encryptIfNeeded(config.getSkanujTo().getPassword(), config.getSkanujTo()::setPassword);
        }
    }

    public static void decryptEncryptedFields(OcrConfigurationDto config) {
        if (config == null) {
            return;
        }
        if (config.getValdadorOcr() != null) {
            config.getValdadorOcr().setApiKey(decryptIfNeeded(config.getValdadorOcr().getApiKey()));
        }
        if (config.getAlphamoon() != null) {
            config.getAlphamoon().setApiKey(decryptIfNeeded(config.getAlphamoon().getApiKey()));
        }
        if (config.getSkanujTo() != null) {
            config.getSkanujTo().setApiKey(decryptIfNeeded(config.getSkanujTo().getApiKey()));
            config.getSkanujTo().setPassword(decryptIfNeeded(config.getSkanujTo().getPassword()));
        }
    }

    /**
     * Returns the value unchanged when it is null or lacks the prefix, so plain values written by
     * hand still read correctly.
     */
    public static String decryptIfNeeded(String value) {
        if (value != null && value.startsWith(ENCRYPTED_DATA_PREFIX)) {
            return DES_ENCRYPTER.decrypt(value.replace(ENCRYPTED_DATA_PREFIX, ""));
        }
        return value;
    }

    private static void encryptIfNeeded(String value, Consumer<String> setter) {
        if (value != null && !value.startsWith(ENCRYPTED_DATA_PREFIX)) {
            setter.accept(ENCRYPTED_DATA_PREFIX + DES_ENCRYPTER.encrypt(value));
        }
    }

    private OcrConfigurationCrypt() {
    }
}
