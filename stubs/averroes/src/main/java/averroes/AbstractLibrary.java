// Stand-in for averroes.AbstractLibrary, the library model that 020_log4j's Level was made for:
// only the members Level uses (the shared instance, its libraryPointsTo slot and doItAll).
package averroes;

public abstract class AbstractLibrary {

    public static AbstractLibrary instance;

    public Object libraryPointsTo;

    public abstract void doItAll();
}
