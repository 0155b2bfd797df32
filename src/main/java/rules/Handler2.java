package rules;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Handler2 {
    /**
     * Handlers get a callback for success and one for failure.
     */
    Object handle(Map params, Function2 onSuccess, Function2 onFailure, Continuation continuation);
}
