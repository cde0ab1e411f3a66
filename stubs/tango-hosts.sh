#!/usr/bin/env bash
# Starts the hosts of brinoRo.util.HdbAddDoubleSpectrumSignals on this machine, loopback only:
# MariaDB, the real Tango database server (Debian's tango-db, DataBaseds on 127.0.0.1:10123), and
# the HDB manager stand-in device server (stubs/hdbmanager/HdbManager.java) serving
# sys/hdb-event/manager on the HDB data folder given as argument (default ~/hdb-data, the hdb.dir
# of the README commands). Installs the Debian packages that are missing (needs root).
#   bash stubs/tango-hosts.sh [hdb dir]   start all (what is already running is kept)
#   bash stubs/tango-hosts.sh --no-device start MariaDB and DataBaseds, register the device only
#   bash stubs/tango-hosts.sh stop        stop what this script started, by its PIDs
# Then: export TANGO_HOST=127.0.0.1:10123. Logs and PIDs go to /tmp/brinoRo-tango.
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=/tmp/brinoRo-tango
export TANGO_HOST=127.0.0.1:10123
mkdir -p "$RUN"

if [ "${1:-}" = stop ]; then
	for p in hdbmanager databaseds mariadb; do
		if [ -f "$RUN/$p.pid" ]; then
			pid=$(cat "$RUN/$p.pid"); rm "$RUN/$p.pid"
			kill "$pid" 2>/dev/null && while kill -0 "$pid" 2>/dev/null; do sleep 0.25; done && echo "stopped $p ($pid)" || true
		fi
	done
	exit 0
fi

if ! dpkg -s tango-db libtango-tools mariadb-server dbconfig-no-thanks >/dev/null 2>&1; then
	apt-get update
	echo "tango-db tango-db/dbconfig-install boolean false" | debconf-set-selections
	DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends \
		dbconfig-no-thanks tango-db libtango-tools mariadb-server
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
	install -d -o mysql -g mysql /run/mysqld
	/usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 > "$RUN/mariadb.log" 2>&1 &
	echo $! > "$RUN/mariadb.pid"
	until mariadb-admin ping >/dev/null 2>&1; do sleep 0.25; done
fi
mariadb -uroot -e 'USE tango' 2>/dev/null || {
	mariadb -uroot -e "CREATE DATABASE tango; CREATE USER IF NOT EXISTS 'tango'@'localhost' IDENTIFIED BY 'tango';
		GRANT ALL PRIVILEGES ON tango.* TO 'tango'@'localhost';"
	mariadb -uroot tango < /usr/share/dbconfig-common/data/tango-db/install/mysql; }

if ! tango_admin --ping-database 1 >/dev/null 2>&1; then
	MYSQL_USER=tango MYSQL_PASSWORD=tango /usr/lib/tango/DataBaseds 2 -ORBendPoint giop:tcp:127.0.0.1:10123 > "$RUN/databaseds.log" 2>&1 &
	echo $! > "$RUN/databaseds.pid"
	tango_admin --ping-database 30
fi
tango_admin --check-server HdbManager/test >/dev/null 2>&1 || \
	tango_admin --add-server HdbManager/test HdbManager sys/hdb-event/manager

if [ "${1:-}" = --no-device ]; then
	echo "Tango database up: TANGO_HOST=$TANGO_HOST"
	exit 0
fi
if tango_admin --ping-device sys/hdb-event/manager >/dev/null 2>&1; then
	echo "Tango database up, sys/hdb-event/manager already served (kept): TANGO_HOST=$TANGO_HOST"
	exit 0
fi
HDB_DIR=$(realpath -m "${1:-$HOME/hdb-data}")
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile="$RUN/cp.txt" -Dmdep.includeScope=test
java -DOAIAddr=127.0.0.1 -Dhdb.dir="$HDB_DIR" -cp "target/test-classes:target/classes:$(cat "$RUN/cp.txt")" \
	hdbmanager.HdbManager test > "$RUN/hdbmanager.log" 2>&1 &
echo $! > "$RUN/hdbmanager.pid"
until tango_admin --ping-device sys/hdb-event/manager >/dev/null 2>&1; do
	kill -0 "$(cat "$RUN/hdbmanager.pid")" 2>/dev/null || { cat "$RUN/hdbmanager.log"; exit 1; }
	sleep 0.25
done
echo "Tango database and sys/hdb-event/manager (hdb.dir $HDB_DIR) up: TANGO_HOST=$TANGO_HOST"
