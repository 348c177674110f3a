package es.elrovan.gestorFlujo.presentacion.objetosPersonales;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for listing the albums of the personal ODEs. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class MostrarODESPersonalesListarAlbumFormImpl extends ValidatorForm implements Serializable
{
}
