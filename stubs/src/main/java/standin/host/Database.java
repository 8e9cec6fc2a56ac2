package standin.host;

import java.util.function.Function;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Part of the stand-in for the host platform: the host database (H2) as the host services use it.
 * Work runs in the caller's transaction, or in one of its own when there is none.
 */
@Component
public class Database {
    private final SessionFactory sessionFactory;
    private final TransactionTemplate transactions;
    private final DataSource dataSource;

    public Database(SessionFactory sessionFactory, PlatformTransactionManager transactionManager, DataSource dataSource) {
        this.sessionFactory = sessionFactory;
        this.transactions = new TransactionTemplate(transactionManager);
        this.dataSource = dataSource;
    }

    /** Runs the work with the current Hibernate session. */
    public <R> R inSession(Function<Session, R> work) {
        return transactions.execute(status -> work.apply(sessionFactory.getCurrentSession()));
    }

    public DataSource dataSource() {
        return dataSource;
    }

    /** JDBC on the same database, in the current transaction when there is one. */
    public JdbcTemplate jdbc() {
        return new JdbcTemplate(dataSource);
    }
}
