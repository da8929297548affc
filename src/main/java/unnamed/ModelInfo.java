package unnamed;

// what is known of the model a dataset was shared or read as
public class ModelInfo {
}
