/*
 * Stand-in for the class that decodes the script the code hides here. It decodes nothing:
 * prepare() does nothing and decrypt returns its argument as given.
 */
package com.cydator.crypto;

public final class StringDecryptor {
    public static void prepare() {
    }

    public static String decrypt(String s) {
        return s;
    }
}
