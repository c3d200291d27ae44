/*
 * Stand-in for the licence handler: no licence can be had here, so it always refuses.
 * No key, setting or call makes it accept.
 */
package speed.jg.lic;

public class LicenseHandler
{
  private LicenseHandler()
  {
  }

  /** "00" answers the refusal; every other key has no licence data and answers null */
  public static String getLicenseInfo(final String key)
  {
    if ("00".equals(key)) return "no licence";
    return null;
  }

  public static String getUserName()
  {
    return null;
  }

  /** the comment line that heads generated files */
  public static String getSourceHeader()
  {
    return "// generated source\n";
  }
}
