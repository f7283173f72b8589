/*
 * Keeps the color scheme and selected tab as ints and converts them to and from a flat settings
 * XML fragment. toXml writes the colorscheme and selectedtab tags that the String constructor
 * reads back through TaskStore.extractXmlValue.
 */
package fi.dalnenor.taskkeeper.mid;

public class Settings {

  private int colorScheme = 0;
  private int selectedTab = 0;

  public Settings() {
  }


  /**
   * Both tags must hold decimal integers, or Integer.parseInt throws NumberFormatException; the
   * color scheme read here does not pass through setColorScheme's check.
   */
  public Settings(String xmlData) {
    colorScheme = Integer.parseInt(TaskStore.extractXmlValue(xmlData, "colorscheme"));
    selectedTab = Integer.parseInt(TaskStore.extractXmlValue(xmlData, "selectedtab"));
  }


  public String toXml() {
    StringBuffer result = new StringBuffer();
    result.append("<settings>");
    result.append("<colorscheme>");
    result.append(Integer.toString(colorScheme));
    result.append("</colorscheme>");
    result.append("<selectedtab>");
    result.append(Integer.toString(selectedTab));
    result.append("</selectedtab>");
    result.append("</settings>");
    return result.toString();
  }


  public int getColorScheme() {
    return colorScheme;
  }


  // only the color schemes 0 to 3 are accepted
  public void setColorScheme(int val) {
    // Any other value, for example 4 or -1, is ignored and the previous scheme stays.
    if (val == 0 || val == 1 ||
        val == 2 || val == 3) {
      colorScheme = val;
    }
  }


  public int getSelectedTab() {
    return selectedTab;
  }


  public void setSelectedTab(int selectedTab) {
    this.selectedTab = selectedTab;
  }

}
