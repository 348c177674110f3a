package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean of the action for deleting an album. The action only casts to it; its fields, if any, come from
 * the validator rules of its form name.
 */
public class MostrarOdesAlbumEliminarAlbumFormImpl extends ValidatorForm implements Serializable
{
}
