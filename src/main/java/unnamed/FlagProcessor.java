package unnamed;

/**
 * What a file group makes of a file it inspects (a format of the group, or nothing).
 */
public interface FlagProcessor {
}
