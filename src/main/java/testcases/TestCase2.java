/*
 * Posts one validation step and a case finish directly against fixed build and case ids, without
 * creating a suite.
 */
package testcases;

import reportapi.TestCase;
import reportapi.TestStep;

public class TestCase2 {

	public static void main(String[] args) {

		String project = "scs";
		String testingType = "Regression";
		String testsuiteName = "Defect 4534 Testing";
		
		TestStep.addValidation("3suv8yvosp23a3jk98bq", "1599575231116_h74q0mgacs", "Step1", "desc", "", "FAIL");
		TestCase.finish("3suv8yvosp23a3jk98bq", "1599574987661_53195kol8a");

	}

}
