/*
 * Form bean for the pending-unpublished view with two independent selectable fields, a search type
 * and a search language. Each field keeps a selected string plus parallel arrays of option values
 * and labels. The arrays are filled either through their setters or from a collection of beans, by
 * reading two named properties from each bean. The backing-list getter pairs them into LabelValue
 * entries for rendering. When validation fails, the form stored under "form" (looked up in the
 * session, then the request) is refilled from the request parameters. clean clears every field,
 * while reset clears only the language.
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
 * Form bean holding the search type and search language of the pending unpublished objects view.
 */
public class MostrarODESDespublicadosPendientesFormImpl extends ValidatorForm
    implements Serializable
{
    /**
     * The selected search type; the value and label arrays below are its options, indexed in
     * parallel, and stay null until a setter fills them.
     */
    private String tipoBuscador;
    private Object[] tipoBuscadorValueList = null;
    private Object[] tipoBuscadorLabelList = null;

    public MostrarODESDespublicadosPendientesFormImpl()
    {
        super();
    }

    public void resetTipoBuscador()
    {
        tipoBuscador = null;
    }

    public void setTipoBuscador(String tipoBuscador)
    {
        this.tipoBuscador = tipoBuscador;
    }

    public String getTipoBuscador()
    {
        return tipoBuscador;
    }

    /**
     * Pairs label i with value i for each index both arrays share. With no values it returns the
     * null or empty value array as it is, and with no labels each value becomes its own label.
     */
    public Object[] getTipoBuscadorBackingList()
    {
        Object[] bean = tipoBuscadorValueList;
        Object[] labels = tipoBuscadorLabelList;
        if((bean == null) || (bean.length == 0)) return bean;
        if((labels == null) || (labels.length == 0)) labels = bean;
        // Example: values [a, b, c] with labels [x, y] give size 2 and entries x=a and y=b, so the
        // third value is dropped.
        int size = Math.min(labels.length, bean.length);
        Object[] lv = new Object[size];
        for(int i = 0; i < size; i++) lv[i] = new MostrarODESDespublicadosPendientesFormImpl.LabelValue(labels[i], bean[i]);
        return lv;
    }

    public void setTipoBuscadorValueList(Object[] tipoBuscadorValueList)
    {
        this.tipoBuscadorValueList = tipoBuscadorValueList;
    }

    public Object[] getTipoBuscadorValueList()
    {
        return this.tipoBuscadorValueList;
    }

    public void setTipoBuscadorLabelList(Object[] tipoBuscadorLabelList)
    {
        this.tipoBuscadorLabelList = tipoBuscadorLabelList;
    }

    public Object[] getTipoBuscadorLabelList()
    {
        return this.tipoBuscadorLabelList;
    }

    /**
     * Fills both arrays from one collection in iteration order, reading valueProperty and
     * labelProperty from each element by bean property lookup, so element i supplies value i and
     * label i.
     */
    public void setTipoBuscadorBackingList(Collection col, String valueProperty, String labelProperty)
    {
        if((valueProperty == null) || (labelProperty == null))
            throw new IllegalArgumentException("MostrarODESDespublicadosPendientesFormImpl.setTipoBuscadorBackingList requires non-null property arguments");
        // Both arrays are cleared before the null check, so a null collection leaves the options
        // empty rather than keeping the old ones.
        tipoBuscadorValueList = null;
        tipoBuscadorLabelList = null;
        if(col == null) return;
        tipoBuscadorValueList = new Object[col.size()];
        tipoBuscadorLabelList = new Object[col.size()];
        try
        {
            int i = 0;
            for(Iterator it = col.iterator(); it.hasNext(); i++)
            {
                Object obj = it.next();
                tipoBuscadorValueList[i] = PropertyUtils.getProperty(obj, valueProperty);
                tipoBuscadorLabelList[i] = PropertyUtils.getProperty(obj, labelProperty);
            }
        }
        catch(Exception e)
        {
            // The arrays were already replaced when this is thrown. A lookup that fails on, say,
            // the third element leaves the first two entries filled and the rest null.
            throw new RuntimeException("MostrarODESDespublicadosPendientesFormImpl.setTipoBuscadorBackingList encountered an exception", e);
        }
    }

    /**
     * Search language, handled exactly like the search type: a selected string plus parallel value
     * and label option arrays.
     */
    private String idiomaBuscador;
    private Object[] idiomaBuscadorValueList = null;
    private Object[] idiomaBuscadorLabelList = null;

    public void resetIdiomaBuscador()
    {
        idiomaBuscador = null;
    }

    public void setIdiomaBuscador(String idiomaBuscador)
    {
        this.idiomaBuscador = idiomaBuscador;
    }

    public String getIdiomaBuscador()
    {
        return idiomaBuscador;
    }

    /**
     * Same pairing as the type backing list: it uses the shared length of both arrays, labels fall
     * back to the values, and null or empty values are returned unchanged.
     */
    public Object[] getIdiomaBuscadorBackingList()
    {
        Object[] bean = idiomaBuscadorValueList;
        Object[] labels = idiomaBuscadorLabelList;
        if((bean == null) || (bean.length == 0)) return bean;
        if((labels == null) || (labels.length == 0)) labels = bean;
        int size = Math.min(labels.length, bean.length);
        Object[] lv = new Object[size];
        for(int i = 0; i < size; i++) lv[i] = new MostrarODESDespublicadosPendientesFormImpl.LabelValue(labels[i], bean[i]);
        return lv;
    }

    public void setIdiomaBuscadorValueList(Object[] idiomaBuscadorValueList)
    {
        this.idiomaBuscadorValueList = idiomaBuscadorValueList;
    }

    public Object[] getIdiomaBuscadorValueList()
    {
        return this.idiomaBuscadorValueList;
    }

    public void setIdiomaBuscadorLabelList(Object[] idiomaBuscadorLabelList)
    {
        this.idiomaBuscadorLabelList = idiomaBuscadorLabelList;
    }

    public Object[] getIdiomaBuscadorLabelList()
    {
        return this.idiomaBuscadorLabelList;
    }

    /**
     * Same filling rules as the type backing list: property names must be non-null, both arrays
     * are reset first, a null collection leaves them null, and a failed lookup leaves partly
     * filled arrays.
     */
    public void setIdiomaBuscadorBackingList(Collection col, String valueProperty, String labelProperty)
    {
        if((valueProperty == null) || (labelProperty == null))
            throw new IllegalArgumentException("MostrarODESDespublicadosPendientesFormImpl.setIdiomaBuscadorBackingList requires non-null property arguments");
        idiomaBuscadorValueList = null;
        idiomaBuscadorLabelList = null;
        if(col == null) return;
        idiomaBuscadorValueList = new Object[col.size()];
        idiomaBuscadorLabelList = new Object[col.size()];
        try
        {
            int i = 0;
            for(Iterator it = col.iterator(); it.hasNext(); i++)
            {
                Object obj = it.next();
                idiomaBuscadorValueList[i] = PropertyUtils.getProperty(obj, valueProperty);
                idiomaBuscadorLabelList[i] = PropertyUtils.getProperty(obj, labelProperty);
            }
        }
        catch(Exception e)
        {
            throw new RuntimeException("MostrarODESDespublicadosPendientesFormImpl.setIdiomaBuscadorBackingList encountered an exception", e);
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

        // Only the language is cleared here, so the selected search type and all four option
        // arrays survive a reset before the form is populated.
        this.idiomaBuscador = null;
    }

    public String toString()
    {
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("tipoBuscador", tipoBuscador);
        builder.append("idiomaBuscador", idiomaBuscador);
        return builder.toString();
    }

    /**
     * Immutable label/value pair built by the backing-list getters; its text form is label=value.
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
        // Errors come from the Struts Validator rules configured for this form, and the stored
        // form is touched only when there is at least one.
        ActionErrors errors = super.validate(_mapping, _request);

        /* On validation errors, repopulate the stored form with the submitted parameters */
        if((errors != null) && !errors.isEmpty())
        {
            // The session attribute is checked first, so a form an action stored in the session
            // wins over one placed on the request.
            Object form = _request.getSession().getAttribute("form");
            if(form == null)
            {
                form = _request.getAttribute("form");
            }

            if(form != null)
            {
                // Only the first value of each parameter is kept, since getParameter returns a
                // single value for multi-valued names.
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
                    // The bean refilled here is the stored "form" object, which need not be this
                    // instance.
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
     * Unlike reset, this clears both selections and all four option arrays.
     */
    public void clean()
    {
        this.tipoBuscador = null;
        this.tipoBuscadorValueList = null;
        this.tipoBuscadorLabelList = null;
        this.idiomaBuscador = null;
        this.idiomaBuscadorValueList = null;
        this.idiomaBuscadorLabelList = null;
    }
}
