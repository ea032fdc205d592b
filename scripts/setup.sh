#!/bin/bash
# Prepara a máquina para o elneRix (executar como root, a partir de qualquer pasta; pode ser repetido):
# instala o que falta (Firebird 3, Xvfb, GTK 3, fontes, PostgreSQL, socat, cups-pdf), inicia o Firebird e o
# PostgreSQL, cria dados/banco.fdb a partir de banco/schema.sql quando ausente e o banco do servidor de acesso
# substituto (stubs/servidor-acesso.sql).
set -e
cd "$(dirname "$0")/.."
RAIZ=$(pwd)
PACOTES="firebird3.0-server firebird3.0-utils xvfb xauth libgtk-3-0 fonts-dejavu-core fontconfig postgresql socat cups cups-bsd printer-driver-cups-pdf imagemagick"
FALTAM=""
for p in $PACOTES; do dpkg -s "$p" >/dev/null 2>&1 || FALTAM="$FALTAM $p"; done
if [ -n "$FALTAM" ]; then
  echo "firebird3.0-server shared/firebird/sysdba_password/first_install password masterkey" | debconf-set-selections
  echo "firebird3.0-server shared/firebird/enabled boolean true" | debconf-set-selections
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $FALTAM
fi
# Firebird: senha do SYSDBA como o código a usa, e o servidor em execução
pidof /usr/sbin/fbguard >/dev/null || /etc/init.d/firebird3.0 start
for i in $(seq 1 30); do (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break; sleep 1; done
ISQL="isql-fb -q -user SYSDBA -password masterkey"
mkdir -p dados
chown firebird:firebird dados
chmod 775 dados
if [ ! -f dados/banco.fdb ]; then
  echo "create database 'localhost:$RAIZ/dados/banco.fdb' user 'SYSDBA' password 'masterkey' default character set WIN1252;" | $ISQL
  $ISQL -b -i banco/schema.sql "localhost:$RAIZ/dados/banco.fdb" || { rm -f dados/banco.fdb; exit 1; }
fi
# PostgreSQL: servidor de acesso substituto
su postgres -c "psql -tAc 'select 1'" >/dev/null 2>&1 || /etc/init.d/postgresql start
for i in $(seq 1 30); do su postgres -c "psql -tAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
if [ "$(su postgres -c "psql -tAc \"select 1 from pg_database where datname='sgl'\"")" != "1" ]; then
  su postgres -c "psql -q" < stubs/servidor-acesso.sql
fi
# impressora PDF (cups-pdf) para a impressão direta
if command -v cupsd >/dev/null; then
  pgrep -x cupsd >/dev/null || cupsd
  sleep 1
  lpstat -d 2>/dev/null | grep -q PDF || (lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd 2>/dev/null || lpadmin -p PDF -E -v cups-pdf:/ -m raw; lpadmin -d PDF) || true
fi
echo "elneRix: ambiente pronto"
