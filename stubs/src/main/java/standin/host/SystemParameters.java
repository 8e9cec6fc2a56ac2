package standin.host;


import org.springframework.stereotype.Component;

import com.plusmpm.security.DesEncrypter;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;

/**
 * Part of the stand-in for the host platform: the system parameters (table system_parameters),
 * the one store behind SystemParameterService and SystemProperties. PASSWORD values are kept
 * DES-encrypted (DesEncrypter).
 */
@Component
public class SystemParameters implements SystemParameterService {
    /** The category of parameters set with {@link #set} that did not exist before. */
    public static final String DEFAULT_CATEGORY = "General";

    private final Database database;
    private final DesEncrypter encrypter = new DesEncrypter();

    public SystemParameters(Database database) {
        this.database = database;
    }

    @Override
    public void create(SystemParameter parameter) throws SystemParameterAlreadyExists {
        boolean created = database.inSession(session -> {
            if (session.get(SystemParameter.class, parameter.getKey()) != null) {
                return false;
            }
            session.save(parameter);
            return true;
        });
        if (!created) {
            throw new SystemParameterAlreadyExists(parameter.getKey());
        }
    }

    @Override
    public SystemParameter getParameter(String key) {
        return key == null ? null : database.inSession(session -> session.get(SystemParameter.class, key));
    }

    @Override
    public void delete(String key) throws SystemParameterNotExists {
        boolean deleted = database.inSession(session -> {
            SystemParameter parameter = session.get(SystemParameter.class, key);
            if (parameter == null) {
                return false;
            }
            session.delete(parameter);
            return true;
        });
        if (!deleted) {
            throw new SystemParameterNotExists(key);
        }
    }

    /**
     * Sets a parameter's value (clear text), creating the parameter in category {@value #DEFAULT_CATEGORY}
     * when it does not exist. It is (or stays) a PASSWORD parameter when password is true or it
     * was one; then the value is stored encrypted. Returns a printable line.
     */
    public String set(String key, String value, boolean password) {
        return database.inSession(session -> {
            SystemParameter existing = session.get(SystemParameter.class, key);
            boolean secret = password || existing != null && existing.getParameterType() == ParameterType.PASSWORD;
            SystemParameter parameter = existing;
            if (existing == null || secret && existing.getParameterType() != ParameterType.PASSWORD) {
                Category category = existing == null ? new Category(DEFAULT_CATEGORY) : existing.getCategory();
                if (existing != null) {
                    session.delete(existing);
                    session.flush();
                }
                parameter = new SystemParameter(category, secret ? ParameterType.PASSWORD : ParameterType.TEXT, key);
                session.save(parameter);
            }
            parameter.setValueString(secret ? encrypter.encrypt(value) : value);
            return describe(parameter);
        });
    }

    private static String describe(SystemParameter parameter) {
        String value = parameter.getParameterType() == ParameterType.PASSWORD && parameter.getValueString() != null
                ? "(encrypted: " + parameter.getValueString() + ")"
                : String.valueOf(parameter.getValueString());
        return parameter.getKey() + " = " + value + "  [" + parameter.getParameterType() + ", category "
                + parameter.getCategory().getKey() + "]";
    }
}
