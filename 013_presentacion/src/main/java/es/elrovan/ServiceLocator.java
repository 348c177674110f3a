package es.elrovan;

import net.sf.dozer.util.mapping.DozerBeanMapper;
import net.sf.dozer.util.mapping.MapperIF;

/**
 * Locator of the helpers shared by the web tier's controllers. It holds the one Dozer bean mapper
 * that copies the back end's value objects onto the presentation's, property by property.
 */
public class ServiceLocator
{
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private MapperIF beanMapper;

    public static ServiceLocator instance()
    {
        return INSTANCE;
    }

    public synchronized MapperIF getBeanMapper()
    {
        if (beanMapper == null)
        {
            beanMapper = new DozerBeanMapper();
        }
        return beanMapper;
    }
}
