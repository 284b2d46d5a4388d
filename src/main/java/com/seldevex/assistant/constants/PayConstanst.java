/*
 * Holds two Base64-encoded key strings as public static fields that are not final, so any caller
 * can read or reassign them.
 */
package com.seldevex.assistant.constants;

public class PayConstanst {
	public static String RSA_PUL = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKmkis6u4rDfQIVqQc4tkCH5hYeVZNkZamcyqpsSpA2uK77rhgaNWeY0ZQULdBoGuq7vncQWRMbfDUiXiSwEks0CAwEAAQ==";
	public static String RSA_OOS = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8sR8G3f+F/TjBMO+rhCnjDByN6eqj4vJjMhXnYBZ1QMGJyMuePVCiVa2JRGz0omRfidQV2RpSjIn6N5gJqxGpPPUQTQWgSCEBVBwLF1WZOW+qzjkTJG3TbeE7JyITqRNY48OT1O1rMjOM1e7igHCqZ9gMF9pNIg4a2GZRez3utQIDAQAB";

}
