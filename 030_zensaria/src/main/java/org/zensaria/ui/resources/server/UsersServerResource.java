/*
 * Converts user lists between the REST representation and library User entities for editing and
 * listing users. save checks every entry before handing the whole list to UserService, increments
 * the content directory update ID when the service returns true, and turns a duplicate name into a
 * validation error. load returns the stored users without their passwords.
 */
package org.zensaria.ui.resources.server;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.restlet.data.Method;
import org.zensaria.db.dao.DuplicateRecordException;
import org.zensaria.library.entities.User;
import org.zensaria.library.service.UserService;
import org.zensaria.restlet.AbstractProEditionServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.representation.RemoteUser;
import org.zensaria.ui.representation.UsersRepresentation;
import org.zensaria.ui.resources.UsersResource;
import org.zensaria.util.ObjectValidator;

public class UsersServerResource extends AbstractProEditionServerResource
    implements UsersResource
{
    @Override
    public ResultRepresentation save(UsersRepresentation usersRep)
    {
        // A null maximum rating from the client becomes an empty Optional on the entity.
        List<User> usersToSave = usersRep.getUsers().stream().map(ru -> new User(ru.getId(), ru.getName(),
            ru.getPassword(), Optional.ofNullable(ru.getMaxAllowedMPAARating()))).collect(Collectors.toList());

        // Every entry is checked before anything is saved, so one bad entry rejects the whole
        // request and nothing is stored.
        for (User u : usersToSave)
        {
            if (ObjectValidator.isEmpty(u.getName()))
            {
                throw new ValidationException("User name must not be empty", 581);
            }
            // Only new users, those without an id, must supply a password; an existing user sent
            // with an empty password passes this check.
            if ((u.getId() == null) && (ObjectValidator.isEmpty(u.getPassword())))
            {
                throw new ValidationException("Password name must not be empty", 582);
            }
        }

        try
        {
            // The boolean from saveUsers decides whether the content directory update ID is
            // incremented.
            boolean cdsUpdateNeeded = UserService.saveUsers(usersToSave);
            if (cdsUpdateNeeded)
            {
                getCDS().incrementUpdateID();
            }
            return responseOk();
        }
        catch (DuplicateRecordException e)
        {
            log.warn(e.getMessage());
            throw new ValidationException("User names must be unique", 580);
        }
    }

    @Override
    public UsersRepresentation load()
    {
        UsersRepresentation rep = new UsersRepresentation();

        List<User> users = UserService.getAllUsers();
        // The password slot is passed as null so stored passwords are not sent back, and an empty
        // rating Optional becomes null in the representation.
        List<RemoteUser> remoteUsers = users.stream().map(u -> new RemoteUser(u.getId(), u.getName(), null,
            u.getMaxAllowedMPAARating().orElse(null))).collect(Collectors.toList());

        rep.setUsers(remoteUsers);
        return rep;
    }

    @Override
    protected List<Method> getRestrictedMethods()
    {
        return Collections.singletonList(Method.PUT);
    }
}
