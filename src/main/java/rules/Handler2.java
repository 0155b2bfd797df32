package rules;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Handler2 {
    /**
     * Handlers get both the current and the previous game state.
     */
    Object handle(Map params, Function2 gameState, Function2 previousGameState, Continuation decision);
}
