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
 * Struts validator form with three string properties (titulo, idUsuario, idODE). Each has a
 * parallel value list and label list that feed an options list.
 */
public class MostrarOdesAlbumProponerFormImpl extends ValidatorForm implements Serializable
{

    private String titulo;
    private java.lang.Object[] tituloValueList;
    private java.lang.Object[] tituloLabelList;

    private String idUsuario;
    private java.lang.Object[] idUsuarioValueList;
    private java.lang.Object[] idUsuarioLabelList;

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

        // Pairs labels with values by index. When values is null or empty it is returned as is, so
        // callers get null or that empty array rather than LabelValue objects.
        java.lang.Object[] values = this.tituloValueList;

        java.lang.Object[] labels = this.tituloLabelList;
        if ( values != null && values.length != 0 )  {
            // With no labels, each entry shows its own value as its label.
            if ( labels == null || labels.length == 0)  {
                labels = values;
            }
            // Uneven lengths are cut to the shorter one: 3 values and 2 labels give 2 entries, and
            // the third value is dropped.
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

        // Both names are checked before either list is touched, so a null name leaves the previous
        // lists unchanged.
        if ( value == null || label == null ) {
            throw new IllegalArgumentException( "MostrarOdesAlbumProponerFormImpl.setTituloBackingList requires non-null property arguments" );
        }

        // Both lists are cleared first, so a null formData leaves them null instead of keeping the
        // old contents.
        this.tituloValueList = null;
        this.tituloLabelList = null;

        if ( formData != null ) {
            // Both arrays get formData.size() slots, and index i in each is read from the same
            // element.
            int listSize = formData.size();
            this.tituloValueList = new java.lang.Object[ listSize ];
            this.tituloLabelList = new java.lang.Object[ listSize ];

            try {
                int i = 0;
                for ( final Iterator it = formData.iterator(); it.hasNext(); ++i )  {
                    java.lang.Object element = it.next();
                    // value and label are property names read from each element by PropertyUtils,
                    // not the data itself.
                    this.tituloValueList[ i ] = PropertyUtils.getProperty( element, value );
                    this.tituloLabelList[ i ] = PropertyUtils.getProperty( element, label );

                }
            }  catch ( Exception e )  {
                // Any lookup failure is rethrown unchecked, and the lists keep the new arrays
                // filled only up to the failing element.
                throw new RuntimeException( "MostrarOdesAlbumProponerFormImpl.setTituloBackingList encountered an exception", e );
            }
        }
    }

    /**
     * Resets the value of idUsuario
     */
    public void resetIdUsuario()  {
        this.idUsuario = null;
    }


/**

     * Sets the value of idUsuario
     */
    public void setIdUsuario( String idUsuario )  {
        this.idUsuario = idUsuario;
    }
    /**
     * Returns the value of idUsuario
     */
    public String getIdUsuario( )  {
        return this.idUsuario;
    }
    /**
     * Gets a list of LabelValue objects suitable for <logic:options/> ( without having to use logic:iterate )
     */
    public java.lang.Object[] getIdUsuarioBackingList()  {

        // Same pairing, fallback and truncation rules as getTituloBackingList.
        java.lang.Object[] values = this.idUsuarioValueList;

        java.lang.Object[] labels = this.idUsuarioLabelList;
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
     * Returns the list of values used to populate 'idUsuario'
     */
    public java.lang.Object[] getIdUsuarioValueList()  {
        return this.idUsuarioValueList;
    }
    /**
     * Assigns the list of values used to populate 'idUsuario'
     */
    public void setIdUsuarioValueList( java.lang.Object[] valueList )  {
        this.idUsuarioValueList = valueList;
    }

    /**
     * Gets the list of labels used to populate 'idUsuario'
     */
    public java.lang.Object[] getIdUsuarioLabelList()  {
        return this.idUsuarioLabelList;
    }
    /**
     * Assigns the list of labels used to populate 'idUsuario'
     */
    public void setIdUsuarioLabelList( java.lang.Object[] labelList )  {
        this.idUsuarioLabelList = labelList;
    }

    /**
     * Assigns the list of values and labels used to populate 'idUsuario' in a single shot. Throws if either property name is null.
     */
    public void setIdUsuarioBackingList( Collection formData, String value, String label )  {

        // Same rules as setTituloBackingList: names checked first, lists cleared, failures
        // rethrown unchecked.
        if ( value == null || label == null ) {
            throw new IllegalArgumentException( "MostrarOdesAlbumProponerFormImpl.setIdUsuarioBackingList requires non-null property arguments" );
        }

        this.idUsuarioValueList = null;
        this.idUsuarioLabelList = null;

        if ( formData != null ) {
            int listSize = formData.size();
            this.idUsuarioValueList = new java.lang.Object[ listSize ];
            this.idUsuarioLabelList = new java.lang.Object[ listSize ];

            try {
                int i = 0;
                for ( final Iterator it = formData.iterator(); it.hasNext(); ++i )  {
                    java.lang.Object element = it.next();
                    this.idUsuarioValueList[ i ] = PropertyUtils.getProperty( element, value );
                    this.idUsuarioLabelList[ i ] = PropertyUtils.getProperty( element, label );

                }
            }  catch ( Exception e )  {
                throw new RuntimeException( "MostrarOdesAlbumProponerFormImpl.setIdUsuarioBackingList encountered an exception", e );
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
            throw new IllegalArgumentException( "MostrarOdesAlbumProponerFormImpl.setIdODEBackingList requires non-null property arguments" );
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
                throw new RuntimeException( "MostrarOdesAlbumProponerFormImpl.setIdODEBackingList encountered an exception", e );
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
        // Prints only the three scalar properties, not the value or label lists.
        ToStringBuilder tsb = new ToStringBuilder( this );

        tsb.append( "titulo", this.titulo );

        tsb.append( "idUsuario", this.idUsuario );

        tsb.append( "idODE", this.idODE );

        return tsb.toString();
    }
    /**
     * Destroys the properties of this bean.
     */
    public void clean()
    {

        // Nulls all nine fields, lists included, whereas reset leaves every property as it is.
        this.titulo = null;
        this.tituloValueList = null;
        this.tituloLabelList = null;
        this.idUsuario = null;
        this.idUsuarioValueList = null;
        this.idUsuarioLabelList = null;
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
        // Declarative validation runs first, and the request copy below happens only when it
        // reports errors.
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
                // Copies the submitted parameters into the "form" attribute so that bean holds
                // what was sent even though validation failed.
                Map requestParams = new HashMap();
                Enumeration e = request.getParameterNames();
                while ( e.hasMoreElements() )  {
                    String key = String.valueOf( e.nextElement() );
                    // Names with a class segment are never passed to populate.
                    if ( isClassProperty( key ) )  {
                        continue;
                    }
                    // getParameter keeps only the first value of a parameter sent more than once.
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
        // Matches names where "class" or "Class" is followed by '.', '[' or a quote plus ']'. For
        // example "class.x" and "a['Class']" are skipped, but a bare "class" is not.
        return name.matches( "(.*\\.|^|.*|\\[('|\"))(c|C)lass(\\.|('|\")]|\\[).*" );
    }
    /**
     * A class to hold label/value pairs, used to back the <logic:options/> tag.
     */
    public static final class LabelValue  {

        private java.lang.Object label = null;
        private java.lang.Object value = null;

        /**
         * Keeps both references as given; either may be null.
         */
        public LabelValue( java.lang.Object label, java.lang.Object value )  {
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
            // A label "Alpha" with value 3 prints "Alpha=3", and a null part prints as "null".
            return this.label + "=" + this.value;
        }
    }
}
