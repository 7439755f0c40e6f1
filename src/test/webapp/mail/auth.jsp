<%= request.getHeader("Authorization") %>
