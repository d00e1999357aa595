/*
 * Holds the given builder in a final field, a, set once in the constructor.
 */
package v8;

import u8.m_2;
import u8.m_2$a;

public final class b_2 {
  public final m_2 a;

  public b_2(final m_2$a builder) {
    this.a = builder;
  }
}
