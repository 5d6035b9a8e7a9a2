/*
 * Tests the report client classes TestSuite, TestCase and TestStep, and the TestCase1, TestCase2
 * and TestSuite programs, against ReportServer run in this JVM on the port of reportAPIHost. Each
 * test instance first makes its own build and test case through the client. Most tests then read
 * the result straight from ReportServer's static maps. The tests of main programs instead capture
 * what the program prints and fetch the printed Report URL as JSON. Builds from earlier tests stay
 * in ReportServer.builds, so every check looks things up by id.
 */
import static constant.ApplicationConstant.reportAPIHost;
import static io.restassured.RestAssured.given;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import reportapi.TestCase;
import reportapi.TestStep;
import reportapi.TestSuite;
import testcases.TestCase1;
import testcases.TestCase2;

/**
 * Needed for casting the stored "steps" value to a list of maps.
 */
@SuppressWarnings("unchecked")
class ReportApiTest {

	/**
	 * Runs once per test instance, so each test gets a new build; false is stored as "parallel"
	 * "No".
	 */
	String buildId = TestSuite.createTestSuite("p", "t", "s", false);
	String testid = TestCase.createTestcase(buildId, "c", "d", "INPROGRESS");

	@BeforeAll
	static void startReportServer() throws Exception {
		ReportServer.main(new String[] { String.valueOf(URI.create(reportAPIHost).getPort()) });
	}

	// Runs a program and reads the build back through the Report URL that it prints.
	static JsonPath report(Runnable program) {
		// The old stream is kept so the finally block can restore it even if the program throws;
		// otherwise later tests would print into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		String text = printed.toString(), prefix = "Report URL : ";
		// The printed text is the failure message, so a missing URL shows what was printed
		// instead.
		assertTrue(text.contains(prefix + reportAPIHost + "/build.jsp?buildId="), text);
		return given().get(text.substring(text.indexOf(prefix) + prefix.length()).split("\\s", 2)[0]).then()
				.contentType(ContentType.JSON).extract().jsonPath();
	}

	Map<String, Object> step() {
		// ReportServer.testcase throws NoSuchElementException rather than returning null if the
		// case is missing.
		return ((List<Map<String, Object>>) ReportServer.testcase(buildId, testid).get("steps")).get(0);
	}

	@Test
	void createTestSuiteSendsParallelFlagAndMachine() {
		// A second build made with parallel true, looked up by the id the client returns.
		Map<String, Object> parallel = ReportServer.builds.get(TestSuite.createTestSuite("p", "t", "s", true));
		assertEquals("Yes", parallel.get("parallel"));
		assertEquals(TestSuite.getMachineName(), parallel.get("machine"));
		assertEquals("No", ReportServer.builds.get(buildId).get("parallel"));
	}

	@Test
	void finishTestSuiteFinishesTheBuild() {
		TestSuite.finishTestSuite(buildId);
		assertEquals("Yes", ReportServer.builds.get(buildId).get("finished"));
	}

	@Test
	void createTestcaseAddsCaseWithMachine() {
		assertEquals("c", ReportServer.testcase(buildId, testid).get("testcasename"));
		assertEquals(TestCase.getMachineName(), ReportServer.testcase(buildId, testid).get("machine"));
	}

	@Test
	void createTestcaseInUnknownBuildReturnsNull() {
		// The server answers 404 for an unknown build id, and the test expects the client to give
		// null.
		assertNull(TestCase.createTestcase("nosuchbuild", "c", "d", "INPROGRESS"));
	}

	@Test
	void finishFinishesTheCase() {
		TestCase.finish(buildId, testid);
		assertEquals("Yes", ReportServer.testcase(buildId, testid).get("finished"));
	}

	@Test
	void addValidationAddsFailedStepWithEmptyAttachment() {
		TestStep.addValidation(buildId, testid, "v", "d", "", "FAIL");
		// The expected map is compared exactly because the server stores the posted form fields
		// unchanged, so any extra or renamed field fails this test.
		assertEquals(Map.of("buildid", buildId, "testid", testid, "teststepname", "v", "teststepdesc", "d",
				"teststeptype", "VALIDATION", "teststepattachment", "", "testcasestatus", "FAIL"), step());
	}

	@Test
	void addInformationAddsPassedInfoStep() {
		TestStep.addInformation(buildId, testid, "i", "d");
		assertEquals(Map.of("buildid", buildId, "testid", testid, "teststepname", "i", "teststepdesc", "d",
				"teststeptype", "INFO", "teststepattachment", "", "testcasestatus", "PASS"), step());
	}

	@Test
	void testSuiteMainStartsSuite() {
		JsonPath build = report(() -> TestSuite.main(new String[0]));
		// These are the values the program is expected to send when run without arguments.
		assertEquals(List.of("scs", "sanity", "test build", "No"),
				List.of(build.get("project"), build.get("testingtype"), build.get("suitename"), build.get("parallel")));
	}

	// The Report URL shows the build with its cases and steps.
	@Test
	void testCase1MainReportUrlShowsOneFinishedCaseOfThirtySteps() {
		JsonPath build = report(() -> TestCase1.main(new String[0]));
		assertEquals("Yes", build.get("finished"));
		assertEquals(List.of("case0"), build.get("testcases.testcasename"));
		assertEquals("Yes", build.get("testcases[0].finished"));
		assertEquals(30, build.getInt("testcases[0].steps.size()"));
		// So 10 of the 30 steps have some other type.
		assertEquals(20, build.getInt("testcases[0].steps.findAll { it.teststeptype == 'VALIDATION' }.size()"));
	}

	@Test
	void testCase2MainReportsIntoExistingBuild() {
		// TestCase2 posts to fixed ids, so the fields are replaced and that build and both cases
		// are registered before it runs; step() then reads from this case.
		buildId = "3suv8yvosp23a3jk98bq";
		testid = "1599575231116_h74q0mgacs";
		Map<String, Object> build = ReportServer.addBuild(buildId, Map.of());
		ReportServer.addTestcase(build, testid, Map.of());
		ReportServer.addTestcase(build, "1599574987661_53195kol8a", Map.of());
		TestCase2.main(new String[0]);
		assertEquals("FAIL", step().get("testcasestatus"));
		// The second case is expected to be finished by the program itself.
		assertEquals("Yes", ReportServer.testcase(buildId, "1599574987661_53195kol8a").get("finished"));
	}

}
