// Stand-in for the browser's memory watch: low when the free heap is under 1/20 of the maximum.
package ice.util.memory;

public class MemoryManager {

  private static final MemoryManager instance = new MemoryManager();

  public static MemoryManager getInstance() {
    return instance;
  }

  public boolean isLowMemory() {
    Runtime rt = Runtime.getRuntime();
    long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    return free < rt.maxMemory() / 20;
  }
}
