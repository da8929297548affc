package unnamed;

// the workspace a scene is exported for (not read by the exporter)
public class Workspace2 {
}
