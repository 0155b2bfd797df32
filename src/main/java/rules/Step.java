package rules;

import g9.a_2;
import o8.u_2;
import r8.d_2;

public interface Step {
    Boolean isEnabled();

    a_2 getTarget();

    Double getWeight();

    Object resolve(d_2 decision);

    abstract class Defaults {
        /**
         * Ignores both arguments and always returns the same value.
         */
        public static Object defaultResult(Step step, d_2 decision){
            return u_2.a; //Do nothing
        }
    }
}
