/*
 * Abstract Bullet collision-algorithm subclass that passes the native pointer and ownership flag
 * straight through.
 */
package collision;

import com.badlogic.gdx.physics.bullet.collision.btCollisionAlgorithm;

public abstract class CollisionAlgorithmBase extends btCollisionAlgorithm {
  public CollisionAlgorithmBase(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
