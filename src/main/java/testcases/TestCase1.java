/*
 * Runs a demonstration report: one suite, then one case with ten rounds of steps, then finishes
 * the case and the suite in that order.
 */
package testcases;

import reportapi.TestCase;
import reportapi.TestStep;
import reportapi.TestSuite;

public class TestCase1 {

	public static void main(String[] args) {

		String buildId = TestSuite.createTestSuite("scs","sanity","test build",false);
		
		for(int i=0;i<1;i++) {
			
		String testcaseId = TestCase.createTestcase(buildId, "case"+i,"desc", "INPROGRESS");
		
		// Each round posts a PASS and a FAIL validation plus one information step, thirty steps in
		// total.
		for(int j=0;j<10;j++) {
		TestStep.addValidation(buildId, testcaseId, "step"+j, "desc", "", "PASS");
		TestStep.addValidation(buildId, testcaseId, "step"+j, "desc", "", "FAIL");
		TestStep.addInformation(buildId, testcaseId, "information 1", "information description");
		}
				
		TestCase.finish(buildId, testcaseId);
		System.out.println("testcase finish");
		}
		
		TestSuite.finishTestSuite(buildId);

	}

}
