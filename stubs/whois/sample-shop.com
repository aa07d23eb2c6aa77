   Domain Name: SAMPLE-SHOP.COM
   Registry Domain ID: 51234567_DOMAIN_COM-VRSN
   Registrar WHOIS Server: whois.other-registrar.example
   Registrar URL: http://www.other-registrar.example
   Updated Date: 2016-11-02T10:00:00Z
   Creation Date: 2010-05-14T09:30:00Z
   Registry Expiry Date: 2026-05-14T09:30:00Z
   Registrar: Other Registrar LLC
   Registrar IANA ID: 9998
   Domain Status: ok https://icann.org/epp#ok
   Name Server: NS1.OTHER-DNS.EXAMPLE
   Name Server: NS2.OTHER-DNS.EXAMPLE
   DNSSEC: unsigned
>>> Last update of whois database: 2017-09-06T04:18:43Z <<<
