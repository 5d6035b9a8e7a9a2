/*
 * Records steps against a test case already opened on the report service. Both methods post to the
 * same step path and differ only in step type, attachment and status.
 */
package reportapi;

import static constant.ApplicationConstant.reportAPIHost;
import static constant.Endpoint.TESTSTEP;
import static io.restassured.RestAssured.given;

import io.restassured.http.ContentType;

public class TestStep {

	public static void addValidation(String buildId, String testid, String teststepname, String teststepdesc,
			String stepAttachment, String status) {

		// The status given here is sent under the testcasestatus key.
		given()
				.param("buildid", buildId)
				.param("testid", testid)
				.param("teststepname", teststepname)
				.param("teststepdesc", teststepdesc)
				.param("teststeptype", "VALIDATION")
				.param("teststepattachment", stepAttachment)
				.param("testcasestatus", status)
				.post(reportAPIHost + TESTSTEP).
				then().contentType(ContentType.JSON);
	}
	
	/**
	 * Information steps always send an empty attachment and PASS status, so only the name and
	 * description vary.
	 */
	public static void addInformation(String buildId, String testid, String teststepname, String teststepdesc) {
		
		given()
				.param("buildid", buildId)
				.param("testid", testid)
				.param("teststepname", teststepname)
				.param("teststepdesc", teststepdesc)
				.param("teststeptype", "INFO")
				.param("teststepattachment", "")
				.param("testcasestatus", "PASS")
				.post(reportAPIHost + TESTSTEP).
				then().contentType(ContentType.JSON);
	}

}
