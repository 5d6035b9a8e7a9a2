/*
 * Starts and finishes a build on the report service. createTestSuite posts the project, type,
 * name, a Yes/No parallel flag and the machine name. It prints a report link built from the
 * returned buildId and returns that id, which every later case, step and finish call needs.
 */
package reportapi;

import static constant.ApplicationConstant.reportAPIHost;
import static constant.Endpoint.SUITE_FINISH;
import static constant.Endpoint.SUITE_START;
import static io.restassured.RestAssured.given;

import io.restassured.http.ContentType;
import io.restassured.response.Response;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TestSuite {

	public static String createTestSuite(String project, String testingtype, String suitename, boolean isParallel) {

		// The service receives the flag as text, so true becomes Yes.
		String parallel = isParallel ? "Yes" : "No";

		Response res = given().param("project", project).param("testingtype", testingtype).param("suitename", suitename)
				.param("parallel", parallel).param("machine", getMachineName()).post(reportAPIHost + SUITE_START).then()
				.contentType(ContentType.JSON).extract().response();

		String buildId = res.jsonPath().getString("buildId");
		System.out.println("Report URL : " + reportAPIHost + "/build.jsp?buildId=" + buildId);

		return buildId;
	}

	public static void finishTestSuite(String buildId) {

		given().param("buildId", buildId).post(reportAPIHost + SUITE_FINISH).then()
				.contentType(ContentType.JSON);
	}

	public static String getMachineName() {
		try {
			// The result looks like "host - user"; an unresolvable host drops the prefix.
			return InetAddress.getLocalHost().getHostName() + " - " + System.getProperty("user.name");
		} catch (UnknownHostException e) {
			return System.getProperty("user.name");
		}
	}
	
	/**
	 * Starts a suite without finishing it.
	 */
	public static void main(String args[]) {
		TestSuite.createTestSuite("scs", "sanity", "test build", false);
	}

}
