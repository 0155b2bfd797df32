/*
 * Describes a step with an enabled flag, a target duration and a weight, resolved through a Kotlin
 * `Continuation`. `defaultResult` returns `Unit` and does nothing else.
 */
package rules;

import kotlin.time.Duration;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Step {
    Boolean isEnabled();

    Duration getTarget();

    Double getWeight();

    Object resolve(Continuation continuation);

    abstract class Defaults {
        public static Object defaultResult(Step step, Continuation continuation){
            return Unit.INSTANCE; //Do nothing
        }
    }
}
