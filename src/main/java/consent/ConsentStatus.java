/*
 * Three GDPR consent states: approved, declined or unknown.
 */
package consent;

public enum ConsentStatus {
    GDPR_APPROVED,GDPR_DECLINE,GDPR_UNKNOWN
}
