/*
 * Maps enum properties to columns and back. On write it stores a BaseEnum's getValue() or any
 * other enum's name(). On read it takes the column as text and returns the first constant whose
 * value, as a String, matches. MyBatis passes the property's enum class to the constructor.
 */
package pritania.ccmp.portal.common.utils.support.mybatis;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Enum column mapping: a BaseEnum by getValue(), any other enum by name(). An unknown code reads as null.
 */
public class BaseEnumTypeHandler<E extends Enum<E>> extends BaseTypeHandler<E> {

    private final Class<E> type;

    public BaseEnumTypeHandler(Class<E> type) {
        if (type == null) {
            throw new IllegalArgumentException("Type argument cannot be null");
        }
        this.type = type;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        // The value is bound as its own Java type, so a numeric value goes in as a number, not as
        // text.
        ps.setObject(i, parameter instanceof BaseEnum ? ((BaseEnum) parameter).getValue() : parameter.name());
    }

    @Override
    public E getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return toEnum(rs.getString(columnName));
    }

    @Override
    public E getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return toEnum(rs.getString(columnIndex));
    }

    @Override
    public E getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return toEnum(cs.getString(columnIndex));
    }

    private E toEnum(String code) {
        if (code == null) {
            return null;
        }
        // Scans the constants linearly on every read.
        for (E e : type.getEnumConstants()) {
            Object value = e instanceof BaseEnum ? ((BaseEnum) e).getValue() : e.name();
            // Matching uses String.valueOf, so a value of 1 matches a column read as "1"; a
            // constant whose value is null never matches.
            if (value != null && code.equals(String.valueOf(value))) {
                return e;
            }
        }
        return null;
    }
}
