// Stand-in for IAIK's iaik.security.random.SeedGenerator: records the seed generator class to use.
// The JDK's SecureRandom seeds itself, so the choice only is remembered.
package iaik.security.random;

public abstract class SeedGenerator {
  private static Class defaultClass;

  public static void setDefault(Class c) {
    defaultClass = c;
  }

  public static Class getDefault() {
    return defaultClass;
  }
}
