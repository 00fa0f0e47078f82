/*
 * Callback for a sign-in token, tagged with the provider that issued it; Type maps the integer
 * codes 1 to 3 to providers.
 */
package jp.co.soltavex.kamuraitribe;

public interface TokenRecievable {
	void onGotToken(final Type type, final String[] args);

    public enum Type {
        GOOGLE      (1),
        FACEBOOK    (2),
        TWITTER     (3);

        public final int VALUE;

        private Type(int value) {
            VALUE = value;
        }

        public boolean isEqual(final int value) {
            return VALUE == value;
        }

        /**
         * Searches the values in order; for example get(2) returns FACEBOOK, and get(4) throws
         * IllegalArgumentException.
         */
        public static Type get(final int value) throws IllegalArgumentException {
            for (Type type : Type.values()) {
                if (type.isEqual(value)) {
                    return type;
                }
            }

            throw new IllegalArgumentException(String.format("num%dは定義されていないトークン種別です", value));
        }
    }
}
