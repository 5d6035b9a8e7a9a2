/*
 * Relative paths for the report service's REST actions; callers append each to reportAPIHost
 * before posting form parameters.
 */
package constant;

public class Endpoint {
	
	 public static final String SUITE_START = "/rest/suite/start";
	 public static final String SUITE_FINISH = "/rest/suite/finish";
	 public static final String TESTCASE_START = "/rest/testcase/start";
	 public static final String TESTCASE_FINISH = "/rest/testcase/finish";
	 public static final String TESTSTEP = "/rest/teststep";

}
