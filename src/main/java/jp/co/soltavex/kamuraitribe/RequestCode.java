package jp.co.soltavex.kamuraitribe;

/**
 * Request codes of the activities this app starts for a result.
 */
public enum RequestCode {
	GOOGLE_ACCOUNT_CHOSEN (1001);

	public final int VALUE;

	private RequestCode(int value) {
		VALUE = value;
	}

	public boolean isEqual(final int value) {
		return VALUE == value;
	}

	/**
	 * An unknown code throws IllegalArgumentException and never returns null.
	 */
	public static RequestCode get(final int value) throws IllegalArgumentException {
		for (RequestCode code : RequestCode.values()) {
			if (code.isEqual(value)) {
				return code;
			}
		}

		throw new IllegalArgumentException(String.format("num%dは定義されていないリクエストコードです", value));
	}
}
