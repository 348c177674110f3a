/*
 * Form bean carrying the identifier of the object to preview, with optional parallel arrays of
 * candidate values and labels. The arrays come from their setters or from a collection of beans
 * read by two property names. The backing-list getter pairs them into LabelValue entries. When
 * validation fails, the form stored under "form" (looked up in the session, then the request) is
 * refilled from the request parameters. reset leaves every field as it is; only clean empties
 * them.
 */
package es.elrovan.gestorFlujo.presentacion.objetosDespublicados;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean holding the identifier of the object to preview.
 */
public class MostrarODESDespublicadosPrevisualizarFormImpl extends ValidatorForm
    implements Serializable
{
    /**
     * The selected identifier; the two arrays below are indexed in parallel and stay null until
     * set.
     */
    private String idOde;
    private Object[] idOdeValueList = null;
    private Object[] idOdeLabelList = null;

    public MostrarODESDespublicadosPrevisualizarFormImpl()
    {
        super();
    }

    public void resetIdOde()
    {
        idOde = null;
    }

    public void setIdOde(String idOde)
    {
        this.idOde = idOde;
    }

    public String getIdOde()
    {
        return idOde;
    }

    /**
     * Builds one LabelValue per index shared by both arrays. A null or empty value array is
     * returned unchanged, and missing labels fall back to the values.
     */
    public Object[] getIdOdeBackingList()
    {
        Object[] bean = idOdeValueList;
        Object[] labels = idOdeLabelList;
        if((bean == null) || (bean.length == 0)) return bean;
        if((labels == null) || (labels.length == 0)) labels = bean;
        // Example: values [7, 8] with a null label array give entries 7=7 and 8=8, while labels
        // [p] produce only p=7.
        int size = Math.min(labels.length, bean.length);
        Object[] lv = new Object[size];
        for(int i = 0; i < size; i++) lv[i] = new MostrarODESDespublicadosPrevisualizarFormImpl.LabelValue(labels[i], bean[i]);
        return lv;
    }

    public void setIdOdeValueList(Object[] idOdeValueList)
    {
        this.idOdeValueList = idOdeValueList;
    }

    public Object[] getIdOdeValueList()
    {
        return this.idOdeValueList;
    }

    public void setIdOdeLabelList(Object[] idOdeLabelList)
    {
        this.idOdeLabelList = idOdeLabelList;
    }

    public Object[] getIdOdeLabelList()
    {
        return this.idOdeLabelList;
    }

    /**
     * Takes value i and label i from the i-th element in iteration order, using bean property
     * lookup.
     */
    public void setIdOdeBackingList(Collection col, String valueProperty, String labelProperty)
    {
        if((valueProperty == null) || (labelProperty == null))
            throw new IllegalArgumentException("MostrarODESDespublicadosPrevisualizarFormImpl.setIdOdeBackingList requires non-null property arguments");
        // Cleared before the null check, so a null collection empties the options instead of
        // keeping earlier ones.
        idOdeValueList = null;
        idOdeLabelList = null;
        if(col == null) return;
        idOdeValueList = new Object[col.size()];
        idOdeLabelList = new Object[col.size()];
        try
        {
            int i = 0;
            for(Iterator it = col.iterator(); it.hasNext(); i++)
            {
                Object obj = it.next();
                idOdeValueList[i] = PropertyUtils.getProperty(obj, valueProperty);
                idOdeLabelList[i] = PropertyUtils.getProperty(obj, labelProperty);
            }
        }
        catch(Exception e)
        {
            // The arrays already hold whatever was read before the failing element, and the
            // remaining slots are null.
            throw new RuntimeException("MostrarODESDespublicadosPrevisualizarFormImpl.setIdOdeBackingList encountered an exception", e);
        }
    }

    /**
     * @param _mapping The mapping used to select this instance.
     * @param _request The servlet request we are processing
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
     *      javax.servlet.http.HttpServletRequest)
     */
    public void reset(ActionMapping _mapping, HttpServletRequest _request)
    {

    }

    /**
     * Only the selected identifier is printed, not the option arrays.
     */
    public String toString()
    {
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("idOde", idOde);
        return builder.toString();
    }

    /**
     * Immutable pair returned by the backing-list getter; its text form is label=value.
     */
    public static final class LabelValue
    {
        private Object label = null;
        private Object value = null;

        public LabelValue(Object label, Object value)
        {
            this.label = label;
            this.value = value;
        }

        public Object getLabel()
        {
            return label;
        }

        public Object getValue()
        {
            return value;
        }

        public String toString()
        {
            return label + "=" + value;
        }
    }

    /**
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
     *      javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping _mapping,
        HttpServletRequest _request)
    {
        // Errors come from the Validator rules configured for this form, and the stored form is
        // refilled only if any are present.
        ActionErrors errors = super.validate(_mapping, _request);

        /* On validation errors, repopulate the stored form with the submitted parameters */
        if((errors != null) && !errors.isEmpty())
        {
            Object form = _request.getSession().getAttribute("form");
            if(form == null)
            {
                form = _request.getAttribute("form");
            }

            if(form != null)
            {
                // getParameter keeps only the first value of a multi-valued parameter.
                Map parameterMap = new HashMap();
                Enumeration<String> parameterNames = (Enumeration<String>) _request
                        .getParameterNames();

                while(parameterNames.hasMoreElements())
                {
                    String paramName = String.valueOf(parameterNames
                            .nextElement());
                    parameterMap.put(paramName,
                        _request.getParameter(paramName));
                }
                try
                {
                    // Population targets the stored "form" object, which can be a different bean
                    // from this one, and any failure is swallowed.
                    BeanUtils.populate(form, parameterMap);
                }
                catch(Exception e)
                {
                    // population failures are ignored
                }
            }
        }

        return errors;
    }

    /**
     * Empties the identifier and both option arrays, which reset does not do.
     */
    public void clean()
    {
        this.idOde = null;
        this.idOdeValueList = null;
        this.idOdeLabelList = null;
    }
}
