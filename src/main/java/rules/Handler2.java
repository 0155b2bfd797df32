package rules;

import java.util.Map;

import r8.d_2;
import y8.p_2;

public interface Handler2 {
    /**
     * Handlers get both the current and the previous game state.
     */
    Object handle(Map params, p_2 gameState, p_2 previousGameState, d_2 decision);
}
