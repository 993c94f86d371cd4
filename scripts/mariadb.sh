#!/usr/bin/env bash
# The local MariaDB for the tests and the example. Run as root from the project's root.
#   bash scripts/mariadb.sh [start]  installs Debian's mariadb-server when missing, starts it on localhost
#                                    when it is not running, and creates the database and its user
#   bash scripts/mariadb.sh stop     stops the server, if this script started it
# The database is qualara; its user and password come from the same environment as the tests':
# QUALARA_DB_USER and QUALARA_DB_PASSWORD (both qualara by default).
set -eu
DB=qualara
DB_USER=${QUALARA_DB_USER:-qualara}
DB_PASSWORD=${QUALARA_DB_PASSWORD:-qualara}
STARTED=/tmp/qualara-mariadb.started

running() { mysqladmin ping --silent >/dev/null 2>&1; }

if [ "${1:-start}" = stop ]; then
  if [ -f "$STARTED" ]; then
    mysqladmin shutdown || true
    rm -f "$STARTED"
  fi
  exit 0
fi

if ! running; then
  touch "$STARTED"
  if ! command -v mysqld_safe >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
  fi
fi
if ! running; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (setsid mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do running && break; sleep 1; done
  running || { echo "MariaDB did not start" >&2; exit 1; }
fi
mysql <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\`;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL ON \`$DB\`.* TO '$DB_USER'@'localhost';
SQL
echo "MariaDB is running on localhost, database $DB, user $DB_USER"
