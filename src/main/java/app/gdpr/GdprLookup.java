/*
 * Maps integer consent codes and region names to consent enums through two maps filled once in a
 * lazily created singleton.
 */
package app.gdpr;

import java.util.HashMap;
import java.util.Map;

import consent.ConsentStatus;
import consent.EuLocation;

public class GdprLookup   {

    Map statusByCode = new HashMap();
    Map regionByName = new HashMap();


    private static volatile GdprLookup instance;

    private GdprLookup(){

        statusByCode.put(2, ConsentStatus.GDPR_APPROVED);
        statusByCode.put(1, ConsentStatus.GDPR_DECLINE);
        statusByCode.put(0, ConsentStatus.GDPR_UNKNOWN);

        regionByName.put("GDPR_EU", EuLocation.INSIDE_EU);
        regionByName.put("GDPR_OUTSIDE_EU", EuLocation.OUTSIDE_EU);
    }

    public static GdprLookup getInstance(){
        // The unlocked check skips synchronizing after creation, and the volatile field makes the
        // built instance visible across threads.
        if( instance == null ) {
            createInstance();
        }
        return instance;
    }
    private static synchronized void  createInstance(){
        // Rechecked under the class lock so two racing callers build only one instance.
        if( instance == null ) {
            instance = new GdprLookup();
        }
    }

    /**
     * Returns null for codes other than 0, 1 or 2.
     */
    public ConsentStatus getStatus(int code)
    {
        return (ConsentStatus)statusByCode.get(code);
    }

    public EuLocation getRegion(String name)
    {
        return (EuLocation)regionByName.get(name);
    }

}
