package constant;

public class ApplicationConstant {

	/**
	 * Base address for every report request; each Endpoint path is appended to it. The system
	 * property reportAPIHost overrides it.
	 */
	public static final String reportAPIHost = System.getProperty("reportAPIHost", "http://203.0.113.7:8080/report");

}
