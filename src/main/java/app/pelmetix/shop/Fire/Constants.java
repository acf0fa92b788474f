/*
 * Defines one shared string constant, the key text for the Firebase token.
 */
package app.pelmetix.shop.Fire;

public class Constants {
    public static final String FIREBASE_TOKEN = "firebase token";
}
