package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Form bean of the licence page's submit (AgregarLicenciaSelectAction): the licence and communities
 * chosen, the button pressed or the licence list's change, and the lists the page offers.
 */
public class AgregarLicenciaSelectActionFormImpl
    extends org.apache.struts.validator.ValidatorForm
    implements java.io.Serializable, SelectActionForm, ConsolidaLicenciasForm, CargarFormularioLicenciasForm
{
    private String identificadorLicencia;

    public void setIdentificadorLicencia(String identificadorLicencia)
    {
        this.identificadorLicencia = identificadorLicencia;
    }

    public String getIdentificadorLicencia()
    {
        return this.identificadorLicencia;
    }

    public void resetIdentificadorLicencia()
    {
        this.identificadorLicencia = null;
    }

    private String actionSubmit;

    public void setActionSubmit(String actionSubmit)
    {
        this.actionSubmit = actionSubmit;
    }

    public String getActionSubmit()
    {
        return this.actionSubmit;
    }

    public void resetActionSubmit()
    {
        this.actionSubmit = null;
    }

    private String actionCombo;

    public void setActionCombo(String actionCombo)
    {
        this.actionCombo = actionCombo;
    }

    public String getActionCombo()
    {
        return this.actionCombo;
    }

    public void resetActionCombo()
    {
        this.actionCombo = null;
    }

    private String universal;

    public void setUniversal(String universal)
    {
        this.universal = universal;
    }

    public String getUniversal()
    {
        return this.universal;
    }

    public void resetUniversal()
    {
        this.universal = null;
    }

    private String textoLicencia;

    public void setTextoLicencia(String textoLicencia)
    {
        this.textoLicencia = textoLicencia;
    }

    public String getTextoLicencia()
    {
        return this.textoLicencia;
    }

    public void resetTextoLicencia()
    {
        this.textoLicencia = null;
    }

    private String idODE;

    public void setIdODE(String idODE)
    {
        this.idODE = idODE;
    }

    public String getIdODE()
    {
        return this.idODE;
    }

    public void resetIdODE()
    {
        this.idODE = null;
    }

    private Collection comunidadesSeleccionadas;

    public void setComunidadesSeleccionadas(Collection comunidadesSeleccionadas)
    {
        this.comunidadesSeleccionadas = comunidadesSeleccionadas;
    }

    public Collection getComunidadesSeleccionadas()
    {
        return this.comunidadesSeleccionadas;
    }

    public void setComunidadesSeleccionadasAsArray(Object[] comunidadesSeleccionadas)
    {
        this.comunidadesSeleccionadas = (comunidadesSeleccionadas == null) ? null : Arrays.asList(comunidadesSeleccionadas);
    }

    public Object[] getComunidadesSeleccionadasAsArray()
    {
        return (comunidadesSeleccionadas == null) ? null : comunidadesSeleccionadas.toArray();
    }

    public void resetComunidadesSeleccionadas()
    {
        this.comunidadesSeleccionadas = null;
    }

    private Object[] comunidadesSeleccionadasValueList;

    private Object[] comunidadesSeleccionadasLabelList;

    /**
     * The comunidadesSeleccionadas options as LabelValue pairs for an HTML SELECT: labels default to the values, and
     * the length is that of the shorter list. No values give the stored array as it is.
     */
    public Object[] getComunidadesSeleccionadasBackingList()
    {
        Object[] values = this.comunidadesSeleccionadasValueList;
        Object[] labels = this.comunidadesSeleccionadasLabelList;
        Object[] backingList = values;
        if (values != null && values.length != 0)
        {
            if (labels == null || labels.length == 0)
            {
                labels = values;
            }
            int listSize = Math.min(labels.length, values.length);
            backingList = new Object[listSize];
            for (int ctr = 0; ctr < listSize; ctr++)
            {
                backingList[ctr] = new LabelValue(labels[ctr], values[ctr]);
            }
        }
        return backingList;
    }

    public Object[] getComunidadesSeleccionadasValueList()
    {
        return this.comunidadesSeleccionadasValueList;
    }

    public void setComunidadesSeleccionadasValueList(Object[] comunidadesSeleccionadasValueList)
    {
        this.comunidadesSeleccionadasValueList = comunidadesSeleccionadasValueList;
    }

    public Object[] getComunidadesSeleccionadasLabelList()
    {
        return this.comunidadesSeleccionadasLabelList;
    }

    public void setComunidadesSeleccionadasLabelList(Object[] comunidadesSeleccionadasLabelList)
    {
        this.comunidadesSeleccionadasLabelList = comunidadesSeleccionadasLabelList;
    }

    /**
     * Sets the comunidadesSeleccionadas options from the valueProperty and labelProperty of each object in the list.
     */
    public void setComunidadesSeleccionadasBackingList(Collection items, String valueProperty, String labelProperty)
    {
        if (valueProperty == null || labelProperty == null)
        {
            throw new IllegalArgumentException(
                "setComunidadesSeleccionadasBackingList requires non-null property arguments");
        }
        this.comunidadesSeleccionadasValueList = null;
        this.comunidadesSeleccionadasLabelList = null;
        if (items != null)
        {
            this.comunidadesSeleccionadasValueList = new Object[items.size()];
            this.comunidadesSeleccionadasLabelList = new Object[items.size()];
            try
            {
                int ctr = 0;
                for (Iterator iterator = items.iterator(); iterator.hasNext(); ctr++)
                {
                    Object object = iterator.next();
                    this.comunidadesSeleccionadasValueList[ctr] = PropertyUtils.getProperty(object, valueProperty);
                    this.comunidadesSeleccionadasLabelList[ctr] = PropertyUtils.getProperty(object, labelProperty);
                }
            }
            catch (Exception ex)
            {
                throw new RuntimeException("setComunidadesSeleccionadasBackingList encountered an exception", ex);
            }
        }
    }

    private Collection licencias;

    public void setLicencias(Collection licencias)
    {
        this.licencias = licencias;
    }

    public Collection getLicencias()
    {
        return this.licencias;
    }

    public void setLicenciasAsArray(Object[] licencias)
    {
        this.licencias = (licencias == null) ? null : Arrays.asList(licencias);
    }

    public Object[] getLicenciasAsArray()
    {
        return (licencias == null) ? null : licencias.toArray();
    }

    public void resetLicencias()
    {
        this.licencias = null;
    }

    private Collection comunidades;

    public void setComunidades(Collection comunidades)
    {
        this.comunidades = comunidades;
    }

    public Collection getComunidades()
    {
        return this.comunidades;
    }

    public void setComunidadesAsArray(Object[] comunidades)
    {
        this.comunidades = (comunidades == null) ? null : Arrays.asList(comunidades);
    }

    public Object[] getComunidadesAsArray()
    {
        return (comunidades == null) ? null : comunidades.toArray();
    }

    public void resetComunidades()
    {
        this.comunidades = null;
    }

    /**
     * Clears the communities chosen before the request fills them, so that none chosen stays none.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        this.comunidadesSeleccionadas = null;
    }

    /**
     * Represents a label value pair for use within the backing lists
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
            return this.label;
        }

        public Object getValue()
        {
            return this.value;
        }

        public String toString()
        {
            return this.label + "=" + this.value;
        }
    }
}
