/*
 * Three location values: outside the EU, inside it, or unknown.
 */
package consent;

public enum EuLocation { OUTSIDE_EU,INSIDE_EU,UNKNOWN_LOCATION }
