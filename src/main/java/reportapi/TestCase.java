/*
 * Opens and closes a test case record on the report service under an existing build.
 * createTestcase posts to the start path and returns the id read from the JSON reply. That id and
 * the build id are then passed to finish, and to the TestStep calls made in between.
 */
package reportapi;

import static constant.ApplicationConstant.reportAPIHost;
import static constant.Endpoint.TESTCASE_FINISH;
import static constant.Endpoint.TESTCASE_START;
import static io.restassured.RestAssured.given;

import io.restassured.http.ContentType;
import io.restassured.response.Response;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TestCase {

	public static String createTestcase(String buildId, String testcasename, String testcasedesc, String testcasestatus) {

		// Each call asserts a JSON reply; any other content type throws before the id is read.
		Response res = given().param("buildid", buildId)
		.param("testcasename", testcasename)
		.param("testcasedesc", testcasedesc)
		.param("testcasestatus", testcasestatus)
		.param("machine", getMachineName())
		.post(reportAPIHost + TESTCASE_START).then().contentType(ContentType.JSON).extract().response();

		return res.jsonPath().getString("testcaseId");

	}
	
	public static void finish(String buildId, String testid) {
		 
		given()
		 .param("buildid", buildId)
		 .param("testcaseId", testid)
		 .post(reportAPIHost + TESTCASE_FINISH)
		 .then().contentType(ContentType.JSON);
		 
	}
	
    // Falls back to the user name alone when the local host name cannot be resolved
    public static String getMachineName() {
      try {
          return InetAddress.getLocalHost().getHostName() + " - " + System.getProperty("user.name");
      } catch (UnknownHostException e) {
          return System.getProperty("user.name");
      }
  }

}
