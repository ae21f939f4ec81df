-- Schema of the connection-log database (MSDBManagerConnectionLog.DB_NAME_SOURCE): the connection
-- states, columns named as the ConnectionStateBase fields.

CREATE TABLE [ConnectionState] (
    [EditMode] INTEGER
);
