package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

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
 * Validator form with two string properties (titulo, idODE), each backed by a parallel value list
 * and label list for an options list.
 */
public class MostrarOdesAlbumVerHistorialFormImpl extends ValidatorForm implements Serializable
{

    private String titulo;
    private java.lang.Object[] tituloValueList;
    private java.lang.Object[] tituloLabelList;

    private String idODE;
    private java.lang.Object[] idODEValueList;
    private java.lang.Object[] idODELabelList;

    /**
     * Resets the value of titulo
     */
    public void resetTitulo()  {
        this.titulo = null;
    }


/**

     * Sets the value of titulo
     */
    public void setTitulo( String titulo )  {
        this.titulo = titulo;
    }
    /**
     * Returns the value of titulo
     */
    public String getTitulo( )  {
        return this.titulo;
    }
    /**
     * Gets a list of LabelValue objects suitable for <logic:options/> ( without having to use logic:iterate )
     */
    public java.lang.Object[] getTituloBackingList()  {

        // Pairs labels with values by index. A null or empty values array is returned unchanged
        // instead of being wrapped.
        java.lang.Object[] values = this.tituloValueList;

        java.lang.Object[] labels = this.tituloLabelList;
        if ( values != null && values.length != 0 )  {
            // With no labels, each entry uses its value as its label.
            if ( labels == null || labels.length == 0)  {
                labels = values;
            }
            // Uneven lengths are cut to the shorter one: 2 values and 4 labels give 2 entries.
            int len = Math.min( labels.length, values.length);
            java.lang.Object[] retval = new Object[ len ];
            for ( int i = 0; i < len; i++ ) {
                retval[ i ] = new LabelValue( labels[ i ], values[ i ]) ;
            }
            return retval;
        }
        else  {
            return values;
        }
    }
    
    /**
     * Returns the list of values used to populate 'titulo'
     */
    public java.lang.Object[] getTituloValueList()  {
        return this.tituloValueList;
    }
    /**
     * Assigns the list of values used to populate 'titulo'
     */
    public void setTituloValueList( java.lang.Object[] valueList )  {
        this.tituloValueList = valueList;
    }

    /**
     * Gets the list of labels used to populate 'titulo'
     */
    public java.lang.Object[] getTituloLabelList()  {
        return this.tituloLabelList;
    }
    /**
     * Assigns the list of labels used to populate 'titulo'
     */
    public void setTituloLabelList( java.lang.Object[] labelList )  {
        this.tituloLabelList = labelList;
    }

    /**
     * Assigns the list of values and labels used to populate 'titulo' in a single shot. Throws if either property name is null.
     */
    public void setTituloBackingList( Collection formData, String value, String label )  {

        // Checked before either list changes, so a null name keeps the previous lists.
        if ( value == null || label == null ) {
            throw new IllegalArgumentException( "MostrarOdesAlbumVerHistorialFormImpl.setTituloBackingList requires non-null property arguments" );
        }

        // Cleared first, so a null formData leaves both lists null.
        this.tituloValueList = null;
        this.tituloLabelList = null;

        if ( formData != null ) {
            // Both arrays get formData.size() slots, and index i in each comes from the same
            // element.
            int listSize = formData.size();
            this.tituloValueList = new java.lang.Object[ listSize ];
            this.tituloLabelList = new java.lang.Object[ listSize ];

            try {
                int i = 0;
                for ( final Iterator it = formData.iterator(); it.hasNext(); ++i )  {
                    java.lang.Object element = it.next();
                    this.tituloValueList[ i ] = PropertyUtils.getProperty( element, value );
                    this.tituloLabelList[ i ] = PropertyUtils.getProperty( element, label );

                }
            }  catch ( Exception e )  {
                // Lookup failures are rethrown unchecked, and the arrays stay filled only up to
                // the failing element.
                throw new RuntimeException( "MostrarOdesAlbumVerHistorialFormImpl.setTituloBackingList encountered an exception", e );
            }
        }
    }

    /**
     * Resets the value of idODE
     */
    public void resetIdODE()  {
        this.idODE = null;
    }


/**

     * Sets the value of idODE
     */
    public void setIdODE( String idODE )  {
        this.idODE = idODE;
    }
    /**
     * Returns the value of idODE
     */
    public String getIdODE( )  {
        return this.idODE;
    }
    /**
     * Gets a list of LabelValue objects suitable for <logic:options/> ( without having to use logic:iterate )
     */
    public java.lang.Object[] getIdODEBackingList()  {

        // Same pairing, fallback and truncation rules as getTituloBackingList.
        java.lang.Object[] values = this.idODEValueList;

        java.lang.Object[] labels = this.idODELabelList;
        if ( values != null && values.length != 0 )  {
            if ( labels == null || labels.length == 0)  {
                labels = values;
            }
            int len = Math.min( labels.length, values.length);
            java.lang.Object[] retval = new Object[ len ];
            for ( int i = 0; i < len; i++ ) {
                retval[ i ] = new LabelValue( labels[ i ], values[ i ]) ;
            }
            return retval;
        }
        else  {
            return values;
        }
    }
    
    /**
     * Returns the list of values used to populate 'idODE'
     */
    public java.lang.Object[] getIdODEValueList()  {
        return this.idODEValueList;
    }
    /**
     * Assigns the list of values used to populate 'idODE'
     */
    public void setIdODEValueList( java.lang.Object[] valueList )  {
        this.idODEValueList = valueList;
    }

    /**
     * Gets the list of labels used to populate 'idODE'
     */
    public java.lang.Object[] getIdODELabelList()  {
        return this.idODELabelList;
    }
    /**
     * Assigns the list of labels used to populate 'idODE'
     */
    public void setIdODELabelList( java.lang.Object[] labelList )  {
        this.idODELabelList = labelList;
    }

    /**
     * Assigns the list of values and labels used to populate 'idODE' in a single shot. Throws if either property name is null.
     */
    public void setIdODEBackingList( Collection formData, String value, String label )  {

        // Same rules as setTituloBackingList: names checked first, lists cleared, failures
        // rethrown unchecked.
        if ( value == null || label == null ) {
            throw new IllegalArgumentException( "MostrarOdesAlbumVerHistorialFormImpl.setIdODEBackingList requires non-null property arguments" );
        }

        this.idODEValueList = null;
        this.idODELabelList = null;

        if ( formData != null ) {
            int listSize = formData.size();
            this.idODEValueList = new java.lang.Object[ listSize ];
            this.idODELabelList = new java.lang.Object[ listSize ];

            try {
                int i = 0;
                for ( final Iterator it = formData.iterator(); it.hasNext(); ++i )  {
                    java.lang.Object element = it.next();
                    this.idODEValueList[ i ] = PropertyUtils.getProperty( element, value );
                    this.idODELabelList[ i ] = PropertyUtils.getProperty( element, label );

                }
            }  catch ( Exception e )  {
                throw new RuntimeException( "MostrarOdesAlbumVerHistorialFormImpl.setIdODEBackingList encountered an exception", e );
            }
        }
    }

    /**
     * Resets all properties to their default values.
     * 
     * @param mapping The mapping used to select this instance
     *        servletRequest The servlet request we are processing
     */
    public void reset( ActionMapping mapping, HttpServletRequest servletRequest )  {
    }
    /**
     * toString
     *
     * @see Object#toString()
     */
    public String toString()  {
        // Only the two scalar properties appear, not the lists.
        ToStringBuilder tsb = new ToStringBuilder( this );

        tsb.append( "titulo", this.titulo );

        tsb.append( "idODE", this.idODE );

        return tsb.toString();
    }
    /**
     * Destroys the properties of this bean.
     */
    public void clean()
    {

        // Nulls all six fields, lists included, whereas reset changes nothing.
        this.titulo = null;
        this.tituloValueList = null;
        this.tituloLabelList = null;
        this.idODE = null;
        this.idODEValueList = null;
        this.idODELabelList = null;

    }

    /**
     * Validation Support.
     * 
     */
    public ActionErrors validate( ActionMapping mapping, HttpServletRequest request )
    {
        // Request parameters are copied below only when declarative validation reports errors.
        ActionErrors errors = super.validate( mapping, request );
        if ( errors != null && !errors.isEmpty() )  {
            // Get the form attribute off the session - if it doesn't exist, search for it as in request attribute
            Object form = request.getSession().getAttribute( "form" );
            if( form == null )  {
                // Support attribute in request.
                form = request.getAttribute( "form" );
            }
            // If it's not null, we want to populate from the request
            if ( form != null )  {
                // Fills the "form" attribute with the submitted values after a failed validation.
                Map requestParams = new HashMap();
                Enumeration e = request.getParameterNames();
                while ( e.hasMoreElements() )  {
                    String key = String.valueOf( e.nextElement() );
                    if ( isClassProperty( key ) )  {
                        continue;
                    }
                    // Only the first value of a repeated parameter is kept.
                    requestParams.put( key, request.getParameter( key ) );
                }
                try  {
                    // errors is returned whether or not this population succeeds.
                    BeanUtils.populate( form , requestParams );
                }  catch ( Exception ex )  {
                }
            }
        }
        return errors;
    }

    private static boolean isClassProperty( String name )  {
        // "class.x" and "a['Class']" match and are skipped, while a bare "class" does not match.
        return name.matches( "(.*\\.|^|.*|\\[('|\"))(c|C)lass(\\.|('|\")]|\\[).*" );
    }
    /**
     * A class to hold label/value pairs, used to back the <logic:options/> tag.
     */
    public static final class LabelValue  {

        private java.lang.Object label = null;
        private java.lang.Object value = null;

        public LabelValue( java.lang.Object label, java.lang.Object value )  {
            // Both references are kept as given, and nulls are accepted.
            this.label = label;
            this.value = value;
        }

        public java.lang.Object getLabel() {
            return this.label;
        }

        public java.lang.Object getValue() {
            return this.value;
        }

        public String toString() {
            // A label "Beta" with value 7 prints "Beta=7".
            return this.label + "=" + this.value;
        }
    }
}
