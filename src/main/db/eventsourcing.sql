-- Schema of the event-sourcing database (MSDBManagerEventSourcing.DB_NAME_SOURCE): the events that
-- EventDB writes, columns named as the EventBase fields.

CREATE TABLE [Event] (
    [EventID] TEXT PRIMARY KEY,
    [AggregateData] TEXT,
    [AggregateID] TEXT,
    [AggregateName] TEXT,
    [AggregateNo] TEXT,
    [AggregateType] INTEGER,
    [CreatedDate] TEXT,
    [EventName] TEXT,
    [EventType] INTEGER,
    [UserCode] TEXT,
    [UserName] TEXT
);
